package com.vallenex.utils

import com.vallenex.domain.model.sport.Step

/**
 * Calculates the percentages given the steps.
 */
class PercentageCalculator(
    private val steps: List<Step>
) {

    fun computePercentage(): List<Int> {
        var first = 0f
        var second = 0f
        var third = 0f
        for (step in steps) {
            val gameResultsSum = step.getGameResultsSum()
            first += gameResultsSum[0]
            second += gameResultsSum[1]
            third += gameResultsSum[2]
        }
        // The third sum is the base. Sums 30, 20 and 100 give [30, 20]. Each gameResultsSum needs
        // at least three entries.
        return listOf(
            Math.round(first.div(third) * 100),
            Math.round(second.div(third) * 100)
        )
    }

}
