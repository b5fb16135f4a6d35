// Stand-in for Umeng share's SnsPlatform (not served here): a share-board entry, used only as a type.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
