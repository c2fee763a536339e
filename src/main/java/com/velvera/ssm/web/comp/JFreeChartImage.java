/*
 * Renders a JFreeChart held in a model as a PNG image and writes an HTML image map for it into the
 * tag body. The chart is drawn twice: the DynamicImageResource from getImageResource draws it when
 * the browser fetches the image bytes, and onComponentTagBody draws it again while the markup is
 * being rendered, only to collect the chart entities that the map needs. Both drawings use the
 * shared width and height fields, so the setters change the image and the map coordinates
 * together. The generators are transient, so after deserialization the map falls back to the
 * standard ones.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.io.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.image.NonCachingImage;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.resource.DynamicImageResource;
import org.apache.wicket.request.resource.IResource;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.imagemap.StandardToolTipTagFragmentGenerator;
import org.jfree.chart.imagemap.StandardURLTagFragmentGenerator;
import org.jfree.chart.imagemap.ToolTipTagFragmentGenerator;
import org.jfree.chart.imagemap.URLTagFragmentGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JFreeChartImage extends NonCachingImage {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(JFreeChartImage.class);
	private String imageMapId;
	private int width;
	private int height;
	/**
	 * Captured from the rendered tag's src attribute in onComponentTag; being transient, it is
	 * null after deserialization until the next render.
	 */
	private transient CharSequence mSrc = "";
	private IModel<JFreeChart> mModel;
	private String alt = "";

	/**
	 * Either generator may be null, and both become null after deserialization; onComponentTagBody
	 * substitutes the standard generator for each null one.
	 */
	private transient ToolTipTagFragmentGenerator toolTipTagFragmentGenerator;
	private transient URLTagFragmentGenerator uRLTagFragmentGenerator;

	/**
	 * Passing null for a generator means the standard tooltip or URL generator is used for the
	 * image map.
	 */
	public JFreeChartImage(String id, IModel<JFreeChart> aModel, String imageMapId, int width, int height, ToolTipTagFragmentGenerator toolTipTagFragmentGenerator,
			URLTagFragmentGenerator uRLTagFragmentGenerator, String alt) {
		super(id, aModel);
		this.mModel = aModel;
		this.imageMapId = imageMapId;
		this.width = width;
		this.height = height;
		this.toolTipTagFragmentGenerator = toolTipTagFragmentGenerator;
		this.uRLTagFragmentGenerator = uRLTagFragmentGenerator;
		this.alt = alt;
	}

	public JFreeChartImage(String id, IModel<JFreeChart> aModel, String imageMapId, int width, int height) {
		this(id, aModel, imageMapId, width, height, null, null, "");
	}

	public JFreeChartImage(String id, IModel<JFreeChart> aModel, String imageMapId, int width, int height, ToolTipTagFragmentGenerator toolTipTagFragmentGenerator,
			String alt) {
		this(id, aModel, imageMapId, width, height, toolTipTagFragmentGenerator, null, alt);
	}

	public JFreeChartImage(String id, IModel<JFreeChart> aModel, String imageMapId, int width, int height, URLTagFragmentGenerator uRLTagFragmentGenerator) {
		this(id, aModel, imageMapId, width, height, null, uRLTagFragmentGenerator, "");
	}

	protected IResource getImageResource() {
		IResource imageResource = null;

		imageResource = new DynamicImageResource() {
			private static final long serialVersionUID = 1L;

			// Runs on every image request, reading the model afresh; a null chart yields an empty
			// array, and on failure the exception is logged and whatever bytes were already
			// written are returned.
			protected byte[] getImageData(IResource.Attributes attributes) {
				ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				JFreeChart chart = JFreeChartImage.this.mModel.getObject();

				try {
					if (chart != null) {

						// Makes sure the JVM temp directory exists before the chart is drawn.
						String tempdir = System.getProperty("java.io.tmpdir");
						if (!FileUtil.isExist(tempdir)) {
							FileUtil.createFolder(tempdir);
						}
						ChartUtilities.writeChartAsPNG(stream, chart, width, height, info);

					}
				} catch (Exception e) {
					logger.error("", e);
				}

				return stream.toByteArray();
			}
		};

		return imageResource;
	}

	@Override
	public void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
		// With no chart in the model no image map is written for this tag.
		JFreeChart chart = mModel.getObject();
		if (chart == null) {
			return;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
		try {
			info.clear();
			String tempdir = System.getProperty("java.io.tmpdir");
			if (!FileUtil.isExist(tempdir)) {
				FileUtil.createFolder(tempdir);
			}

			// The PNG bytes are discarded here; the call is made to fill info with the chart
			// entities that getImageMap turns into map areas.
			ChartUtilities.writeChartAsPNG(stream, chart, width, height, info);

		} catch (Exception e) {
			logger.error("", e);
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();

			// The stack trace text is searched so that a missing-font failure gets its own
			// message; in both cases the message replaces the tag body and no map is written.
			if (exceptionAsString.contains("FontConfiguration.getVersion")) {
				replaceComponentTagBody(markupStream, openTag, "Can't find fonts to display.");
			} else {
				replaceComponentTagBody(markupStream, openTag, "Unable to draw graphics.");
			}

			return;
		}

		// When only one generator is set, the other is replaced by its standard one; with neither
		// set, the overload without generators is used.
		if (toolTipTagFragmentGenerator != null && uRLTagFragmentGenerator != null) {
			replaceComponentTagBody(markupStream, openTag, ChartUtilities.getImageMap(imageMapId, info, toolTipTagFragmentGenerator, uRLTagFragmentGenerator));
		} else if (toolTipTagFragmentGenerator != null) {
			replaceComponentTagBody(markupStream, openTag,
					ChartUtilities.getImageMap(imageMapId, info, toolTipTagFragmentGenerator, new StandardURLTagFragmentGenerator()));
		} else if (uRLTagFragmentGenerator != null) {
			replaceComponentTagBody(markupStream, openTag,
					ChartUtilities.getImageMap(imageMapId, info, new StandardToolTipTagFragmentGenerator(), uRLTagFragmentGenerator));
		} else {
			replaceComponentTagBody(markupStream, openTag, ChartUtilities.getImageMap(imageMapId, info));
		}
	}

	/**
	 * Records the src that Wicket placed on the tag, then sets alt, which is empty unless the
	 * constructor was given one.
	 */
	protected void onComponentTag(ComponentTag aTag) {
		super.onComponentTag(aTag);
		mSrc = aTag.getAttribute("src");

		aTag.put("alt", alt);
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Takes effect on the next render, for both the PNG and the map coordinates.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public CharSequence getSrc() {
		return mSrc;
	}

	/**
	 * Default serialization; the transient src and generators are not written.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	// Read the object from ObjectInputStream
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
}
