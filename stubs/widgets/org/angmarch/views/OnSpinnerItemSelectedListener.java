// Stand-in for the NiceSpinner library (org.angmarch.views), which no registry serves.
package org.angmarch.views;

import android.view.View;

/** Told which item of a NiceSpinner was picked; position is the index in the attached list. */
public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
