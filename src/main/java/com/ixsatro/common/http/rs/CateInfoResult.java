/*
 * Response type whose payload is a plain list of CateInfo items.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CateInfo;

import java.util.List;

@SuppressWarnings("serial")
public class CateInfoResult extends Result<List<CateInfo>>{

}
