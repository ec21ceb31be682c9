package com.mivorio.dev245803.app290185;

/** The audio cache index: per track URI, the cached file, its state and the playback position. */
interface CacheApi {
    CacheSource getStatus(String fromUri);

    String getFilePath(String fromUri);

    String getTempPath(String fromUri);

    CacheItem getItem(String fromUri);

    String getCacheDirPath();

    boolean isCached(String fromUri);

    boolean hasItem(String fromUri);

    String createFilePath(String fromUri);

    void setListener(CacheCallback listener);

    void setProgress(String fromUri, int progress);

    void setPath(String fromUri, String filePath);

    void setAvailable(String fromUri, boolean available);

    void setItem(String fromUri, int progress, CacheSource status);

    void setStatus(String fromUri, CacheSource status);
}
