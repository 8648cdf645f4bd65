/*
 * Contract that BaseInitFragment calls: supply a layout id, then initialise data.
 */
package com.bribeza.base.base;

import android.os.Bundle;

public  interface Ifragment {
    int getLayout();
    void initData(Bundle savedInstanceState);
}
