/*
 * Collects android Pair objects in insertion order; getPairs returns the backing list itself.
 */
package app.multiscreen;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class PairList{
    private List<Pair> pairs = new ArrayList<>();
    PairList(){}
    public void addPair(Pair pair){
        pairs.add(pair);
    }

    List<Pair> getPairs(){
        return pairs;
    }

}
