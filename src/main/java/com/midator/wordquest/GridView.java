/*
 * Builds and draws a square word-search grid and turns drags across it into found words. refresh()
 * places each word on a random straight line, starts over from an empty grid whenever a word fails
 * to fit, then fills the empty cells with random capital letters. Each Word keeps its start and
 * end cells; onDraw strokes found words between them, and checkDrag matches them against the cells
 * of a finished drag. Touches become clamped cells held in dragStart and dragEnd, and a release
 * that joins an unfound word's ends marks it found and reports it. setGridSize and addWords take
 * effect at the next refresh, since only refresh rebuilds the letter array.
 */
package com.midator.wordquest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Square letter grid holding the level's words on straight lines. Dragging from one end of a word
 * to the other marks it found and reports it to the GridChangedListener.
 */
public class GridView extends View
{
    /**
     * Gets the grid and the text of each word as a drag finds it; checkDrag skips found words, so
     * no word is reported twice.
     */
    public interface GridChangedListener
    {
        void OnGridChanged(GridView v, String foundWord);
    }

    /**
     * Tries for one word before the whole grid starts over.
     */
    private static final int MAX_TRIES= 100;

    /**
     * One generator serves directions, start cells and filler letters.
     */
    private final Random random= new Random();
    private final Paint letterPaint;
    private final Paint markPaint;
    private GridChangedListener listener;
    /**
     * Also the divisor for cell size in onDraw and cellAt, so it must match the letters array once
     * refresh has run.
     */
    private int gridSize= 2;
    // letters[x][y]: column x, row y.
    char[][] letters= new char[gridSize][gridSize];
    /**
     * Kept in the order added; checkDrag scans in that order, and the tests read this list
     * directly.
     */
    final List<Word> words= new ArrayList<Word>();
    // Cells of the drag in progress; null while there is none.
    private Points dragStart;
    /**
     * Stays set after a release; only dragStart is cleared, and onDraw checks dragStart alone.
     */
    private Points dragEnd;

    public GridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        letterPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        letterPaint.setColor(Color.WHITE);
        // Centred alignment lets onDraw pass each cell's middle as the x coordinate.
        letterPaint.setTextAlign(Paint.Align.CENTER);
        markPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        // Round caps reach half a stroke past each end cell's centre, so a mark covers the first
        // and last letters.
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnGridChangedListener(GridChangedListener listener)
    {
        this.listener= listener;
    }

    public void setGridSize(int size)
    {
        // The letters array keeps its old size until refresh runs.
        gridSize= size;
    }

    public void addWords(String[] list)
    {
        // Appends, so a second call keeps the earlier words as well.
        for(String word : list)
        {
            words.add(new Word(word));
        }
    }

    public void setFont(String path)
    {
        // Loads the typeface from the app's assets at the given path.
        letterPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
    }

    /**
     * Places every word anew, fills the other cells with random letters and redraws.
     */
    public void refresh()
    {
        boolean placed= false;

        while(!placed)
        {
            // A zero char marks an empty cell; each pass starts empty, because cells left by a
            // failed pass could block later words.
            letters= new char[gridSize][gridSize];
            placed= true;

            for(Word word : words)
            {
                if(!placeWord(word))
                {
                    placed= false;
                    break;
                }
            }
        }

        for(int x= 0; x < gridSize; x++)
        {
            for(int y= 0; y < gridSize; y++)
            {
                if(letters[x][y] == 0)
                {
                    // Random values 0 to 25 give 'A' to 'Z', filling only cells that no word uses.
                    letters[x][y]= (char) ('A' + random.nextInt(26));
                }
            }
        }

        invalidate();
    }

    /**
     * Puts the word on a random line across, down or diagonal that lies inside the grid and
     * crosses other words only where the letters agree.
     */
    private boolean placeWord(Word word)
    {
        // Index of the word's final letter, and the number of steps from its start cell to its end
        // cell.
        int last= word.length() - 1;

        for(int tries= 0; tries < MAX_TRIES; tries++)
        {
            // With dx and dy each in -1..1, excluding (0, 0) leaves eight directions, so words can
            // also read backwards, upwards or along either diagonal.
            int dx= random.nextInt(3) - 1;
            int dy= random.nextInt(3) - 1;

            // A rejected (0, 0) still uses up one of the MAX_TRIES tries.
            if(dx == 0 && dy == 0)
            {
                continue;
            }

            // Starts are drawn only where the whole line stays inside the grid.
            int x= random.nextInt(gridSize - Math.abs(dx) * last) + (dx < 0 ? last : 0);
            // With gridSize 6 and a four-letter word (last 3), dy -1 gives y = 0..2 + 3 = 3..5, so
            // the end row y - 3 is never below 0; dy 0 allows any row 0..5.
            int y= random.nextInt(gridSize - Math.abs(dy) * last) + (dy < 0 ? last : 0);
            boolean fits= true;

            // Every cell is checked before any is written, so a failed try leaves the grid as it
            // was.
            for(int i= 0; i <= last && fits; i++)
            {
                char cell= letters[x + dx * i][y + dy * i];
                // Crossing another word is allowed only on a cell that already holds this word's
                // letter.
                fits= cell == 0 || cell == word.getChar(i);
            }

            if(fits)
            {
                for(int i= 0; i <= last; i++)
                {
                    letters[x + dx * i][y + dy * i]= word.getChar(i);
                }
                word.setStart(new Points(x, y));
                word.setEnd(new Points(x + dx * last, y + dy * last));
                return true;
            }
        }

        // False makes refresh clear the grid and place every word again.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width= MeasureSpec.getSize(widthMeasureSpec);
        int height= MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height carries no usable limit, so the side follows the width; otherwise
        // the smaller of the two keeps the square inside the space it is given.
        int side= MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);

        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // onMeasure makes the view square, so the width alone gives the cell size.
        float cell= getWidth() / (float) gridSize;

        markPaint.setStrokeWidth(cell * 0.7f);
        // Marks are drawn before the letters, so letters stay visible on top of them.
        markPaint.setColor(Color.argb(140, 76, 175, 80));
        for(Word word : words)
        {
            if(word.isFound())
            {
                drawMark(canvas, word.getStart(), word.getEnd(), cell);
            }
        }

        if(dragStart != null)
        {
            markPaint.setColor(Color.argb(140, 255, 193, 7));
            drawMark(canvas, dragStart, dragEnd, cell);
        }

        letterPaint.setTextSize(cell * 0.6f);
        // Ascent is negative and descent positive, so half their sum is the offset from baseline
        // to text middle; with ascent -30 and descent 8 it is -11, and subtracting it lowers the
        // baseline 11 pixels below the cell centre.
        float baseline= (letterPaint.descent() + letterPaint.ascent()) / 2;

        for(int x= 0; x < gridSize; x++)
        {
            for(int y= 0; y < gridSize; y++)
            {
                canvas.drawText(String.valueOf(letters[x][y]), (x + 0.5f) * cell, (y + 0.5f) * cell - baseline, letterPaint);
            }
        }
    }

    private void drawMark(Canvas canvas, Points from, Points to, float cell)
    {
        // Joins cell centres; the round caps cover the end letters.
        canvas.drawLine((from.x + 0.5f) * cell, (from.y + 0.5f) * cell, (to.x + 0.5f) * cell, (to.y + 0.5f) * cell, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Points cell= cellAt(event.getX(), event.getY());

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A press always starts a new drag, dropping any earlier one.
                dragStart= cell;
                dragEnd= cell;
                break;

            case MotionEvent.ACTION_MOVE:
                // A move with no drag under way, such as one after a release, is ignored.
                if(dragStart != null)
                {
                    dragEnd= cell;
                }
                break;

            case MotionEvent.ACTION_UP:
                if(dragStart != null)
                {
                    dragEnd= cell;
                    checkDrag();
                }
                // Clearing it stops onDraw from drawing the drag mark and makes later moves
                // ignored until the next press.
                dragStart= null;
                break;
        }

        invalidate();
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    private Points cellAt(float px, float py)
    {
        float cell= getWidth() / (float) gridSize;
        // Clamping maps touches past an edge to the edge cell: with width 60 and gridSize 6, each
        // cell is 10, px 65 gives 6 and clamps to 5, and px -3 truncates to 0.
        int x= Math.max(0, Math.min(gridSize - 1, (int) (px / cell)));
        int y= Math.max(0, Math.min(gridSize - 1, (int) (py / cell)));

        return new Points(x, y);
    }

    /**
     * A drag finds the first unfound word whose two ends it joins, either way round.
     */
    private void checkDrag()
    {
        for(Word word : words)
        {
            boolean forward= word.getStart().equal(dragStart) && word.getEnd().equal(dragEnd);
            boolean backward= word.getStart().equal(dragEnd) && word.getEnd().equal(dragStart);

            // A match on a word already found falls through to later words in the list.
            if(!word.isFound() && (forward || backward))
            {
                word.setFound(true);
                if(listener != null)
                {
                    listener.OnGridChanged(this, word.getWord());
                }
                // Returning stops the scan, so one drag finds at most one word.
                return;
            }
        }
    }
}
