package com.box.boxandroidlibv2.session;

import com.box.client.session.Session2;

/** Stand-in for the Box Android library v2 default session; the stand-in calls none of its members. */
public class DefaultSession implements Session2 {
}
