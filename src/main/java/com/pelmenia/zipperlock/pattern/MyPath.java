package com.pelmenia.zipperlock.pattern;

/**
 * One finished segment of a drawn pattern, from one dot centre to the next, in layout pixels.
 * MyPatternLayout keeps these and draws each as a line.
 */
class MyPath {

    private float startX;
    private float startY;
    private float endX;
    private float endY;

    MyPath(float pStartX, float pStartY, float pEndX, float pEndY) {
        startX = pStartX;
        startY = pStartY;
        endX = pEndX;
        endY = pEndY;
    }

    float getStartX() {
        return startX;
    }

    float getStartY() {
        return startY;
    }

    float getEndX() {
        return endX;
    }

    float getEndY() {
        return endY;
    }
}
