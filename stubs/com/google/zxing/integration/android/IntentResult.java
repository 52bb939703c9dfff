// Stand-in for the scanner integration library's answer: the scanned text, or null when cancelled.
package com.google.zxing.integration.android;

public class IntentResult {
    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String a() {
        return contents;
    }
}
