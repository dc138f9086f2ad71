/*
 * Totals the three sums from every step's getGameResultsSum and returns the failed and success
 * shares of the total as rounded percentages. For example, 1 failed and 3 successes out of 4 give
 * [25, 75].
 */
package com.vallenex.utils

import com.vallenex.domain.model.sport.Step

/**
 * Calculates the percentages given the steps.
 */
class PercentageCalculator(
    private val steps: List<Step>
) {

    fun computePercentage(): List<Int> {
        var failed = 0f
        var success = 0f
        var total = 0f
        for (step in steps) {
            val gameResultsSum = step.getGameResultsSum()
            failed += gameResultsSum[0]
            success += gameResultsSum[1]
            total += gameResultsSum[2]
        }
        // With no steps, 0/0 is NaN, and Math.round returns 0 for both.
        return listOf(
            Math.round(failed.div(total) * 100),
            Math.round(success.div(total) * 100)
        )
    }

}
