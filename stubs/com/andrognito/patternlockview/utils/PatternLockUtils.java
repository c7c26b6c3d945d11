package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the pattern lock view library's helpers (see PatternLockView).
 */
public class PatternLockUtils {

    /**
     * Each dot's index in the grid, row by row from 0, in the order drawn: the top row drawn left
     * to right then the centre gives "0124".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * view.getPatternColumnCount() + dot.getColumn());
        }
        return builder.toString();
    }
}
