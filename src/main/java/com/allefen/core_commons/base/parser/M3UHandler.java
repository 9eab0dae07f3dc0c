/*
 * Callbacks a playlist parser invokes with the parsed header and with parsed entries.
 */
package com.allefen.core_commons.base.parser;

public interface M3UHandler {

	void onReadEXTM3U(M3UHead head);

	void onReadEXTINF(M3UItem item);

}
