/*
 * Response type whose payload is a plain list of LiveInfo entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveInfo;

import java.util.List;

@SuppressWarnings("serial")
public class ADLiveResult extends Result<List<LiveInfo>>{}
