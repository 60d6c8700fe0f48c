/*
 * Tests GridView on its own: grid() builds a view of the given size, adds the words, runs refresh
 * and lays it out at 10 pixels a cell, recording each reported word. One test repeats the random
 * placement 30 times and checks that each word reads correctly along its straight line and that
 * each cell holds a capital letter; the other checks which drags get reported.
 */
package com.midator.wordquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridViewTest
{
    /**
     * JUnit makes a fresh test instance per test, so each test starts with an empty list.
     */
    private final List<String> reported= new ArrayList<String>();

    private GridView grid(int size, String... words)
    {
        GridView grid= new GridView(RuntimeEnvironment.getApplication(), null);
        grid.setOnGridChangedListener((v, word) -> reported.add(word));
        grid.setGridSize(size);
        grid.addWords(words);
        grid.refresh();
        // With EXACTLY on both sides, onMeasure yields a square size * 10 pixels wide.
        int spec= View.MeasureSpec.makeMeasureSpec(size * 10, View.MeasureSpec.EXACTLY);
        grid.measure(spec, spec);
        // Layout sets the width that cellAt and the drag helper divide into 10-pixel cells.
        grid.layout(0, 0, size * 10, size * 10);
        return grid;
    }

    @Test
    public void everyWordLiesOnAStraightLineAndReadsFromStartToEnd()
    {
        // Placement is random, so repeating it exercises many directions and crossings.
        for(int round= 0; round < 30; round++)
        {
            // A 12-cell grid holds MOUNTAINEER's 11 letters in any direction.
            GridView grid= grid(12, "MOUNTAINEER", "ARGENTINA", "AUSTRALIA", "VENEZUELA", "PORTUGAL", "CANADA", "MEXICO",
                    "CHILE", "SPAIN", "ITALY");

            for(Word word : grid.words)
            {
                // Signs of the end-minus-start differences recover the direction; MEXICO from (7,
                // 1) to (2, 6) gives dx -1 and dy 1, and 7 - 5 = 2, 1 + 5 = 6.
                int dx= Integer.signum(word.getEnd().x - word.getStart().x);
                int dy= Integer.signum(word.getEnd().y - word.getStart().y);
                int last= word.length() - 1;
                assertEquals(word.getStart().x + dx * last, word.getEnd().x);
                assertEquals(word.getStart().y + dy * last, word.getEnd().y);
                StringBuilder read= new StringBuilder();
                for(int i= 0; i <= last; i++)
                {
                    read.append(grid.letters[word.getStart().x + dx * i][word.getStart().y + dy * i]);
                }
                // Two words sharing a cell with different letters would make one of them misread.
                assertEquals(word.getWord(), read.toString());
            }
            for(char[] column : grid.letters)
            {
                for(char letter : column)
                {
                    assertTrue(letter >= 'A' && letter <= 'Z');
                }
            }
        }
    }

    @Test
    public void onlyADragJoiningBothEndsOfAnUnfoundWordIsReported()
    {
        GridView grid= grid(6, "CAT", "HORSE");
        Word cat= grid.words.get(0);
        Word horse= grid.words.get(1);
        // CAT's ends are two steps apart, so the average of their coordinates is exactly the
        // middle cell, and a drag from the start to it joins neither pair of ends.
        Points middle= new Points((cat.getStart().x + cat.getEnd().x) / 2, (cat.getStart().y + cat.getEnd().y) / 2);

        GameActivityTest.drag(grid, cat.getStart(), middle);
        assertTrue(reported.isEmpty());

        // The backward drag reports HORSE; the forward one finds it already found, so the list
        // holds it just once.
        GameActivityTest.drag(grid, horse.getEnd(), horse.getStart());
        GameActivityTest.drag(grid, horse.getStart(), horse.getEnd());
        assertEquals(List.of("HORSE"), reported);
        assertTrue(horse.isFound());
    }
}
