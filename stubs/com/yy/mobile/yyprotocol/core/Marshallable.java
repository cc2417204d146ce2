/**
 * Stand-in for the host's protocol library's marshallable item (an element of a packed list).
 */
package com.yy.mobile.yyprotocol.core;

public interface Marshallable {

    void marshall(Pack pack);

    void unmarshall(Unpack unpack);
}
