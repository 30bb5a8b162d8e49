package com.cydavex.viscene.ui.opt.RouteListeAdapter;

/**
 * A download shown in the route list, by the adapter position of its row.
 */
public class downloadInfo {
    /**
     * Fixed when created. It does not follow the row if it moves later.
     */
    private final int position;

    public downloadInfo(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
