/*
 * Checks the chd query parameter that GChart produces for a maximum and two 24-hour series.
 */
package jp.co.talrolor.ynomoto.pmft;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GChartTest {

	@Test
	public void chdHoldsTheThreeSeriesAsPercentagesOf6000() {
		ArrayList<Integer> actual = new ArrayList<Integer>();
		ArrayList<Integer> expected = new ArrayList<Integer>();
		String maximumSeries = "", actualSeries = "", expectedSeries = "";
		// Each input sits half a point above a whole percentage of 6000, and the expected text
		// drops the fraction: 4530 gives 75, 60h+30 gives h, and 3030+60h gives 50+h.
		for (int h = 0; h < 24; h++) {
			actual.add(60 * h + 30);
			expected.add(3030 + 60 * h);
			String comma = h == 0 ? "" : ",";
			maximumSeries += comma + 75;
			actualSeries += comma + h;
			expectedSeries += comma + (50 + h);
		}
		String chd = new GChart(4530, actual, expected).getChart().getQueryParameter("chd");
		assertEquals("t:" + maximumSeries + "|" + actualSeries + "|" + expectedSeries, chd);
	}
}
