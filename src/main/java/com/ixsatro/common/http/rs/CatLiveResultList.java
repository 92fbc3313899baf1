/*
 * Result whose payload is a list of CatGame entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CatGame;

import java.util.List;

public class CatLiveResultList extends Result<List<CatGame>> {
}
