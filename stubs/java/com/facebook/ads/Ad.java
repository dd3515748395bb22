// Stand-in for the Facebook Audience Network ad type (not served here): a marker interface.
package com.facebook.ads;

public interface Ad {
}
