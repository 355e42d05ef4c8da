// Stand-in for the video platform SDK's DataInfo: the base of the tree entries (channels, logical entries).
package com.android.business.entity;

import java.io.Serializable;

public class DataInfo implements Serializable {
}
