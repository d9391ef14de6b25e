/*
 * Declares no members, so all of its behaviour is inherited from CzWXEntryActivity.
 */
package com.valmefen.zj.wxpai;

import com.velleto.CzWXEntryActivity;

public class WXEntryActivity extends CzWXEntryActivity {
}
