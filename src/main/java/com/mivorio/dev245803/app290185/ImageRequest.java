package com.mivorio.dev245803.app290185;

/** A thumbnail to load for a row position, and the view that waits for it. */
final class ImageRequest {
    int position;
    ImageTarget target;
}
