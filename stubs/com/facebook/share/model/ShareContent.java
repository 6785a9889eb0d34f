// Stand-in for the Facebook SDK's ShareContent: base of what a share dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
