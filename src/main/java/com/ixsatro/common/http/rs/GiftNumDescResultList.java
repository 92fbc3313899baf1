/*
 * Result whose payload is an ArrayList of GiftNumberDesc entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GiftNumberDesc;

import java.util.ArrayList;

public class GiftNumDescResultList extends Result<ArrayList<GiftNumberDesc>> {
}
