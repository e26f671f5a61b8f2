/*
 * Unchecked, so callers need not declare it.
 */
package com.talnolio.liverebel.api;

public class Conflict extends RuntimeException {

    public Conflict(String message) {
        super(message);
    }
}
