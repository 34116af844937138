/*
 * Two JFreeChart time series charts that trend tag values live. tags1 and tags2 hold the TagInfo
 * entries for chart 1 and chart 2, and tagMap indexes both lists by tag name. Each tag gets a
 * TimeSeries keyed by its name with one-second periods, stored both in chartNSeries and in the
 * dataset that chartN plots. addValue appends a sample at the current second to the matching
 * series, while show, hide and clear act on the renderer and datasets by series index.
 */
package unnamed;

import com.renlalio.apps.pac.plc.histogram.TagInfo;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * TagTrendPanel contains a pair of charts that are used to visually trend tag
 * values in real-time.
 */
@SuppressWarnings("serial")
public class TagTrendPanel extends JPanel
{
	// data members for holding charting data
	private Vector tags1;
	private Vector tags2;
	/**
	 * Tag name to TagInfo across both lists; a name found in both keeps the entry from tags2,
	 * because tags2 is indexed last.
	 */
	private HashMap tagMap;
	protected Vector chart1Series;
	protected Vector chart2Series;
	protected TimeSeriesCollection chart1Dataset;
	protected TimeSeriesCollection chart2Dataset;
	protected ChartPanel chartPanel1;
	protected ChartPanel chartPanel2;
	/**
	 * Maximum item age applied to every series, read once from AdcSystem when the class loads.
	 */
	public static final int maxItemAge = AdcSystem
			.getTrendMaxItemAge();



	public TagTrendPanel(Vector tags1, Vector tags2)
	{
		this.tags1 = tags1;
		this.tags2 = tags2;
		
		// make map of all possible tags using the valuetags
		tagMap = new HashMap();
        indexTags(tags1);
        indexTags(tags2);
        
        // The series must exist before the charts are built, because createChart1 and createChart2
        // read them from the datasets.
        initSeries();

        createChart1();
        createChart2();
	}

	protected JPanel getChartPanel1()
	{
		return chartPanel1;
	}

	/**
	 * White background when enabled, gray when disabled, applied to both plots.
	 */
	protected void setPlotBackground(boolean enabled)
	{
		if (enabled)
		{
			chartPanel1.getChart().getXYPlot().setBackgroundPaint(Color.WHITE);
			chartPanel2.getChart().getXYPlot().setBackgroundPaint(Color.WHITE);
		}
		else
		{
			chartPanel1.getChart().getXYPlot().setBackgroundPaint(Color.GRAY);
			chartPanel2.getChart().getXYPlot().setBackgroundPaint(Color.GRAY);
		}
	}

	protected JPanel getChartPanel2()
	{
		return chartPanel2;
	}

	/**
	 * Replaces both series lists and both datasets with fresh ones, so earlier samples are
	 * dropped.
	 */
	private void initSeries()
	{
    	chart1Series = new Vector();
        chart2Series = new Vector();
        chart1Dataset = new TimeSeriesCollection();
        chart2Dataset = new TimeSeriesCollection();
        
        addSeriesForTags();
	}

    private void indexTags(Vector tags)
    {
        for(Iterator iter = tags.iterator(); iter.hasNext();)
        {
            TagInfo ti = (TagInfo) iter.next();          
            tagMap.put(ti.getTagName(), ti);
        }
    }
    
	private void addSeriesForTags()
	{
		// create timeseries for each configured tag
		for (int i=0; i<tags1.size(); i++)
		{
			String tagname = ((TagInfo)tags1.elementAt(i)).getTagName();
			addSeries(tagname,1);
		}
		for (int i=0; i<tags2.size(); i++)
		{
			String tagname = ((TagInfo)tags2.elementAt(i)).getTagName();
			addSeries(tagname,2);
		}
	}

	/**
	 * Rebuilds the series for the new lists and puts the new datasets into the existing plots; any
	 * exception is logged and the plots keep their old datasets.
	 */
	protected void updateTagLists(Vector tags1, Vector tags2)
	{
		try
		{
		   
	        this.tags1 = tags1;
	        this.tags2 = tags2;
	        initSeries();

			// Each series is capped at 300 items, in addition to maxItemAge.
			if(chart1Dataset.getSeries().size()>0)
				((TimeSeries) chart1Dataset.getSeries().get(0)).setMaximumItemCount(300);
			if(chart1Dataset.getSeries().size()>1)
				((TimeSeries) chart1Dataset.getSeries().get(1)).setMaximumItemCount(300);
			if(chart1Dataset.getSeries().size()>2)
				((TimeSeries) chart1Dataset.getSeries().get(2)).setMaximumItemCount(300);

			if(chart2Dataset.getSeries().size()>0)
				((TimeSeries) chart2Dataset.getSeries().get(0)).setMaximumItemCount(300);
			if(chart2Dataset.getSeries().size()>1)
				((TimeSeries) chart2Dataset.getSeries().get(1)).setMaximumItemCount(300);

			chartPanel1.getChart().getXYPlot().setDataset(chart1Dataset);
			chartPanel2.getChart().getXYPlot().setDataset(chart2Dataset);
		}
		catch (Exception e)
		{
			LegacyLogger.log(e);
		}
	}

	/** Add new series for a new tag
	 */
	protected void addSeries(String tagname, int graphNumber)
	{
		// Second periods allow one value per second per series.
		TimeSeries series = new TimeSeries(tagname, Second.class);
		series.setMaximumItemAge(maxItemAge);
		if (graphNumber == 1)
		{
			chart1Series.add(series);
			chart1Dataset.addSeries(series);
			// Tags already in the list, as during construction, are not added again; a new name is
			// looked up in tagMap.
			if (findTag(tagname, graphNumber)==null)
				tags1.add(tagMap.get(tagname));
		}
		else if (graphNumber == 2)
		{
			chart2Series.add(series);
			chart2Dataset.addSeries(series);
			if (findTag(tagname,graphNumber)==null)
				tags2.add(tagMap.get(tagname));
		}
	}

	/** Clear chart1 data.
	 */
	protected void clearChart1Series() 
	{
		// Clears the data of up to three series of plotted dataset 0; the series themselves stay.
		TimeSeriesCollection ts1 = (TimeSeriesCollection)chartPanel1.getChart().getXYPlot().getDataset(0);
		if(ts1.getSeriesCount()>0)
			ts1.getSeries(0).clear();
		if(ts1.getSeriesCount()>1)
			ts1.getSeries(1).clear();
		if(ts1.getSeries().size() > 2)
			ts1.getSeries(2).clear();
	}

	/** Clear chart2 data.
	 */
	protected void clearChart2Series() 
	{
		TimeSeriesCollection ts2 = (TimeSeriesCollection)chartPanel2.getChart().getXYPlot().getDataset(0);
		if(ts2.getSeriesCount()>0)
			ts2.getSeries(0).clear();
		if(ts2.getSeries().size() > 1)
			ts2.getSeries(1).clear();
	}

	
	/**
	 * Provide a way for the user to configure the properties of a chart.
	 */
	protected void editChart1Properties()
	{
		chartPanel1.doEditChartProperties();
	}

	protected void editChart2Properties()
	{
		chartPanel2.doEditChartProperties();
	}

	/**
	 * tagIdx is the renderer's series index, which follows the order tags were added; any
	 * graphNumber other than 1 addresses chart 2.
	 */
	protected void showSeries(int tagIdx, int graphNumber) 
	{
		if (graphNumber == 1)
		{
			XYPlot plot = chartPanel1.getChart().getXYPlot();
			XYItemRenderer renderer = plot.getRenderer(); 
			renderer.setSeriesVisible(tagIdx, true);
		}
		else
		{
			XYPlot plot = chartPanel2.getChart().getXYPlot();
			XYItemRenderer renderer = plot.getRenderer(); 
			renderer.setSeriesVisible(tagIdx, true);
		}
	}

	protected void hideSeries(int tagIdx, int graphNumber) 
	{
		if (graphNumber == 1)
		{
			XYPlot plot = chartPanel1.getChart().getXYPlot();
			XYItemRenderer renderer = plot.getRenderer(); 
			renderer.setSeriesVisible(tagIdx, false);
		}
		else
		{
			XYPlot plot = chartPanel2.getChart().getXYPlot();
			XYItemRenderer renderer = plot.getRenderer(); 
			renderer.setSeriesVisible(tagIdx, false);
		}
	}

	/** Create chart1 and set it's basic properties.
	 */
	protected void createChart1()
	{
		((TimeSeries) chart1Dataset.getSeries().get(0)).setMaximumItemCount(300);
		((TimeSeries) chart1Dataset.getSeries().get(1)).setMaximumItemCount(300);
		// A third series is capped too when present; the first two are read unconditionally, so
		// chart 1 needs at least two tags.
		if(chart1Dataset.getSeries().size() >2)
			((TimeSeries) chart1Dataset.getSeries().get(2)).setMaximumItemCount(300);
		
		JFreeChart chart = ChartFactory.createTimeSeriesChart(null, null, null,
				chart1Dataset, false, false, false);
		// Series 0 is red, 1 light green and 2 blue; any further series use the renderer's default
		// paints.
		chart.getXYPlot().getRenderer().setSeriesPaint(0, Color.red);
		chart.getXYPlot().getRenderer().setSeriesPaint(1,
				new Color(153, 204, 153));
		chart.getXYPlot().getRenderer().setSeriesPaint(2, Color.blue);

		chartPanel1 = new ChartPanel(chart);
		chartPanel1.setPreferredSize(new java.awt.Dimension(660, 200));
	}

	/** Create chart2 and set it's basic properties.
	 */
	protected void createChart2()
	{

		((TimeSeries) chart2Dataset.getSeries().get(0)).setMaximumItemCount(300);
		// Chart 2 needs at least one tag; a second is optional.
		if(chart2Dataset.getSeries().size()>1)
			((TimeSeries) chart2Dataset.getSeries().get(1)).setMaximumItemCount(300);

		JFreeChart chart = ChartFactory.createTimeSeriesChart(null, null, null,
				chart2Dataset, false, false, false);
		chart.getXYPlot().getRenderer().setSeriesPaint(0, Color.red);
		chart.getXYPlot().getRenderer().setSeriesPaint(1,
				new Color(153, 204, 153));

		chartPanel2 = new ChartPanel(chart);
		chartPanel2.setPreferredSize(new java.awt.Dimension(660, 200));
	}

	protected void addValue(AdcAbstractTag tag, Number y, int graphNumber)
	{	
		Vector serList = null;
		
		if (graphNumber == 1)
			serList = chart1Series;
		else if (graphNumber==2)
			serList = chart2Series;
		
		// Only the series whose key equals the tag name gets the sample, and only while the tag is
		// still listed for that graph.
		for (int i = 0; i < serList.size(); i++)
		{
			TimeSeries serIter = (TimeSeries) serList.elementAt(i);
			String name = (String) serIter.getKey();

			if (name.equals(tag.getTagName()))
			{
				// verify tag and addTo graph is valid 
				TagInfo ti = findTag(name, graphNumber);
				if (ti != null)
				{
	                try
	                {
	                	// addOrUpdate at the current second replaces an earlier value from the
	                	// same second, so two samples 0.3 s apart within one second leave only the
	                	// later one.
	                	serIter.addOrUpdate(new Second(), y);
	                }
	                catch (SeriesException error)
	                {
	                	// A rejected sample is logged and skipped.
	                	LegacyLogger.log(error);
	                }					
				}
			}
		}	
	}

    /**
     * Graph 1 searches tags1 and any other value searches tags2; the match is linear by name, and
     * the result is null when the name is absent.
     */
    protected TagInfo findTag(String tagName, int graph)
    {
        Vector tags = null;
        if (graph==1)
        	tags = tags1;
        else
        	tags = tags2;
        
        for(int i=0; i<tags.size(); i++)
		{
        	TagInfo tagInfo = (TagInfo) tags.elementAt(i);
            
            if(tagInfo.getTagName().equals(tagName))
                return tagInfo;
		}
        
        return null;
    }	
}
