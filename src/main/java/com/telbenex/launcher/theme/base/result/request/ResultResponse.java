/*
 * One page of results: its themes, and whether the server has more.
 */
package com.telbenex.launcher.theme.base.result.request;

import com.telbenex.launcher.theme.base.result.ThemeInfo;

import java.util.List;

public interface ResultResponse {

    boolean hasMore();

    List<ThemeInfo> getItems();
}
