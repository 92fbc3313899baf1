/*
 * Result whose payload is a list of LiveBanner entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveBanner;

import java.util.List;

public class AnchorBannerResultList extends Result<List<LiveBanner>> {
}
