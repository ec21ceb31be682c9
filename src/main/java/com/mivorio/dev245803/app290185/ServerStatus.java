package com.mivorio.dev245803.app290185;

/**
 * A SHOUTcast-style server's statistics, as its 7.html page lists them: current listeners, stream
 * status, peak, maximum and unique listeners, bitrate and the song playing.
 */
final class ServerStatus {
    private static final ServerStatus EMPTY = new ServerStatus(new int[6], "");

    private final int[] fields;
    private final String songTitle;

    ServerStatus(int[] fields, String songTitle) {
        this.fields = fields;
        this.songTitle = songTitle;
    }

    /** The status a stream gets that answers but publishes no statistics: online, nothing more. */
    static ServerStatus online() {
        return new ServerStatus(new int[] {0, 1, 0, 0, 0, 0}, "");
    }

    /**
     * Reads the comma-separated body of a 7.html page; the song title may hold commas.
     *
     * @return null when the text is not such a page
     */
    static ServerStatus parse(String page) {
        String body = page.replaceAll("(?s).*<body>", "").replaceAll("(?s)</body>.*", "").trim();
        String[] parts = body.split(",", 7);
        if (parts.length < 7) {
            return null;
        }
        int[] fields = new int[6];
        try {
            for (int i = 0; i < 6; i++) {
                fields[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new ServerStatus(fields, parts[6]);
    }

    static ServerStatus empty() {
        return EMPTY;
    }

    boolean isOnline() {
        return getOnline() != 0;
    }

    int getCurrentListeners() {
        return fields[0];
    }

    int getOnline() {
        return fields[1];
    }

    int getPeakListeners() {
        return fields[2];
    }

    int getMaxListeners() {
        return fields[3];
    }

    int getUniqueListeners() {
        return fields[4];
    }

    int getBitrate() {
        return fields[5];
    }

    /** The title the server is playing. */
    String getSongTitle() {
        return songTitle;
    }
}
