package com.mivorio.dev245803.app290185;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
    final char[] buffer;
    int head;
    int size;

    int mask;

    public CharRingBuffer(int len) {
        int i;
        if (len < 4) {
            i = 4;
        } else {
            // Round up to the next power of two.
            i = len - 1;
            i |= i >>> 1;
            i |= i >>> 2;
            i |= i >>> 4;
            i |= i >>> 8;
            i = (i | (i >>> 16)) + 1;
        }
        buffer = new char[i];
        mask = buffer.length - 1;
    }

    public final int remaining () {
        return buffer.length - size;
    }

    public final void addFirst(char element) {
        head = (head - 1) & mask;
        buffer[head] = element;

        if (size != buffer.length) {
            size++;
        }
    }

    public final boolean startsWith(CharSequence start) {
        if (size < start.length()) {
            return false;
        }
        final int len = start.length();
        final int headOff = head;
        int offset = 0;
        for (int i = (size - start.length()) + headOff; offset < len; i++) {
            if (buffer[i & mask] != start.charAt(offset++)) {
                return false;
            }
        }
        return true;
    }

    public final boolean startsWith(char[] start) {
        if (size < start.length) {
            return false;
        }
        final int len = start.length;
        final int headOff = head;
        int offset = 0;
        for (int i = (size - start.length) + headOff; offset < len; i++) {
            if (buffer[i & mask] != start[offset++]) {
                return false;
            }
        }
        return true;
    }

    public final char removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException();
        } else {
            char r = buffer[head];
            head = (head + 1) & mask;
            size--;
            return r;
        }
    }

    public final boolean addLast(char element) {
        int idx = (head + size) & mask;
        buffer[idx] = element;

        if (size == buffer.length) {
            head = (head + 1) & mask;
        } else {
            size++;
        }

        return true;
    }

    public final char peekFirst() {
        if (size == 0) {
            return '\u0000';
        }
        return buffer[head];
    }

    public final char peekLast() {
        if (size == 0) {
            return '\u0000';
        }
        return buffer[((head + size) - 1) & mask];
    }

    @Override
    public final String toString() {
        final char[] destArray = new char[size];
        final int tail;

        if (size > 0) {
            int end;

            tail = (head + size) & mask;

            if (head < tail) {
                System.arraycopy(buffer, head, destArray, 0, size);
            } else if (head == 0){
                System.arraycopy(buffer, 0, destArray, 0, size);
            } else if (head >= tail) {
                // The contents wrap around the end of the array.
                end = buffer.length - head;
                System.arraycopy(buffer, head, destArray, 0, end);
                System.arraycopy(buffer, 0, destArray, end, tail);
            }
        }
        return new String(destArray);
    }
}
