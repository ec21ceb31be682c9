/*
 * Adds nothing to Cancelable; implementers supply only cancel.
 */
package com.mivorio.dev245803.app290185;

public interface CancelableJob extends Cancelable {

}
