/*
 * Click listener that holds a container fragment; its onClick body is empty, so a click on any
 * view it is attached to has no effect.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.view.View;

class ContainerClickListener implements View.OnClickListener {

    final ViewStatusDetailsContainerFragment fragment;

    ContainerClickListener(ViewStatusDetailsContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
