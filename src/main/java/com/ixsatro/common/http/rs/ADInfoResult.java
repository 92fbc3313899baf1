package com.ixsatro.common.http.rs;

import com.ixsania.model.ADUrl;

import java.util.List;

/**
 * 广告
 *
 */
@SuppressWarnings("serial")
public class ADInfoResult extends Result<List<ADUrl>>{}
