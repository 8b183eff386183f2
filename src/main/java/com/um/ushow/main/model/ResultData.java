package com.um.ushow.main.model;

import com.um.ushow.main.view.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the server's room list.
 */
public final class ResultData {
    /** Number of rooms on the server, all pages together. */
    public int total;
    public final List<BannerInfo> rooms = new ArrayList<BannerInfo>();
}
