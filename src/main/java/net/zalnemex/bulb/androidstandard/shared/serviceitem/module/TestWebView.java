/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package net.zalnemex.bulb.androidstandard.shared.serviceitem.module;

public class TestWebView {
}
