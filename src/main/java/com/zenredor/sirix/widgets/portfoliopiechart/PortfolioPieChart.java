/*
 * Public pie chart contract: show or hide it, draw a list of slices, select a sector by index.
 */
package com.zenredor.sirix.widgets.portfoliopiechart;

import java.util.List;

public interface PortfolioPieChart {

    void show();

    void hide();

    void draw(List<PortfolioBreakdown> portfolio);

    void selectSector(int sector);
    

}
