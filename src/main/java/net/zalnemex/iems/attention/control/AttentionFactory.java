/*
 * Each call returns a fresh AttentionControl typed as IAttentionControl.
 */
package net.zalnemex.iems.attention.control;

public class AttentionFactory {
	public static IAttentionControl getDataOfAttention() {
		IAttentionControl attention;
		attention = new AttentionControl();
		return attention;
	}
}
