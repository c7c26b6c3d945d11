package com.andrognito.patternlockview;

import android.content.Context;
import android.util.AttributeSet;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.patternlock.PatternView;

/**
 * Stand-in for the pattern lock view library, which no registry here serves: a 3x3 pattern drawn
 * by touch, handed on to the served PatternView for drawing and touch.
 */
public class PatternLockView extends PatternView {

    public enum PatternViewMode {
        CORRECT, WRONG
    }

    /**
     * One dot of a drawn pattern.
     */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMode(PatternViewMode mode) {
        setDisplayMode(mode == PatternViewMode.CORRECT ? DisplayMode.Correct : DisplayMode.Wrong);
    }

    /**
     * Each call here replaces the previous listener, because PatternView holds only one. The
     * library's PatternLockView keeps a list and calls every added listener.
     */
    public void addPatternLockListener(final PatternLockViewListener listener) {
        setOnPatternListener(new OnPatternListener() {
            @Override
            public void onPatternStart() {
                listener.onStarted();
            }

            @Override
            public void onPatternCleared() {
                listener.onCleared();
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
                listener.onProgress(toDots(pattern));
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                listener.onComplete(toDots(pattern));
            }
        });
    }

    private static List<Dot> toDots(List<Cell> cells) {
        List<Dot> dots = new ArrayList<>();
        for (Cell cell : cells) {
            dots.add(new Dot(cell.getRow(), cell.getColumn()));
        }
        return dots;
    }
}
