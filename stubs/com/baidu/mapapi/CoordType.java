// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which talks to Baidu's map servers and is not
// served from a public repository. Coordinate systems.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
