package net.zalnemex.iems.test;

/**
 * Empty class with no members or behaviour.
 */
public class TestWebView {
}
