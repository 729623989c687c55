/*
 * Criteria a search may favour; SearchParams keeps the choice as an int.
 */
package com.dormebex.unitrans.model;

public enum OptimizationCriterium {
    Faster,
    LessWalking,
    FewerChange
}
