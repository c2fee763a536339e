package com.velvera.ssm.common.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Convert list data to CSV file
 *
 * @param <T> generic type.
 * 
 */
public class CSVConverter<T>
{
	// slf4j
	private static final Logger LOGGER = LoggerFactory.getLogger(CSVConverter.class);

	/**
	 * Columns are written in the order they were added, for both the header and every row.
	 */
	private List<CSVColumn<T>> columnList;

	
	/** Csv column
	 *
	 * @param <T> generic type.
	 */
	public static class CSVColumn<T>
	{

		private String headerName;
		private String propertyName;

		/**
		 * @param aHeaderName Name of header
		 */
		public CSVColumn(String aHeaderName)
		{
			// The header text doubles as the name of the field read by reflection.
			this.headerName = aHeaderName;
			this.propertyName = aHeaderName;
		}

		/**
		 * @param aHeaderName   Name of header
		 * @param aPropertyName Name of property
		 */
		public CSVColumn(String aHeaderName, String aPropertyName)
		{
			this.headerName = aHeaderName;
			this.propertyName = aPropertyName;
		}

		/**
		 * @param aHeaderName   Name of header
		 * @param aDataFormater Formatter producing the column value
		 */
		public CSVColumn(String aHeaderName, Function<T, String> aDataFormater)
		{
			this.headerName = aHeaderName;
			this.propertyName = aHeaderName;
			this.dataFormater = aDataFormater;
		}

		/**
		 * @param aObject Object data
		 * @return Format value
		 * @throws IllegalAccessException   Illegal Access
		 * @throws IllegalArgumentException Wrong argument
		 * @throws SecurityException        Security error
		 * @throws NoSuchFieldException     No such field
		 */
		public String getValue(T aObject)
				throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException
		{
			Field field = null;
			// A formatter takes precedence over the field lookup.
			if (dataFormater != null)
			{
				return dataFormater.apply(aObject);
			}

			// Walks up from the runtime class, stopping before Object; the first class declaring
			// the name wins, so a subclass field hides one of the same name in a superclass. If
			// none declares it, the last NoSuchFieldException is thrown.
			Class<?> tmpClass = aObject.getClass();
			NoSuchFieldException exception = new NoSuchFieldException("Failed to fetch field.");
			while (field == null)
			{
				if (tmpClass.equals(Object.class))
				{
					break;
				}
				try
				{
					field = tmpClass.getDeclaredField(propertyName);
				}
				catch (NoSuchFieldException e)
				{
					exception = e;
				}
				tmpClass = tmpClass.getSuperclass();
			}
			if (field != null)
			{
				// Can parse all fields including private fields
				field.setAccessible(true);
				// A null field value yields null, which is written as an empty cell.
				if (field.get(aObject) == null)
				{
					return null;
				}
				return field.get(aObject).toString();
			}
			throw exception;
		}

		Function<T, String> dataFormater = null;
	}

	public CSVConverter()
	{
		this.columnList = new ArrayList<>();
	}

	/**
	 * @param aCSVColumn column to add
	 */
	public void addColumn(CSVColumn<T> aCSVColumn)
	{
		columnList.add(aCSVColumn);
	}

	/**
	 * @param aCSVFile target file
	 * @param aList    List of data
	 * @return File
	 * @throws IOException
	 */
	public File listToCSVFile(File aCSVFile, List<T> aList) throws IOException
	{
		// An existing file is truncated; the whole content is built in memory and written at once.
		try (FileOutputStream fos = new FileOutputStream(aCSVFile);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));)
		{

			StringBuilder sb = new StringBuilder();
			for (CSVColumn<?> csv : columnList)
			{
				sb.append(csv.headerName);
				sb.append(",");
			}
			// Drops the trailing comma; at least one column must be added, or this throws on the
			// empty builder.
			sb.deleteCharAt(sb.length() - 1);
			// Rows end with CRLF and headers are not quoted; an empty list yields a header-only
			// file.
			sb.append("\r\n");

			for (T t : aList)
			{
				sb.append(convertObjectToCSV(t));
				sb.append("\r\n");
			}
			bw.write(sb.toString());
		}

		return aCSVFile;
	}

	private String convertObjectToCSV(T aT)
	{
		StringBuilder sb = new StringBuilder();
		for (CSVColumn<T> clm : columnList)
		{
			try
			{
				if (clm.getValue(aT) == null)
				{
					sb.append(",");
					continue;
				}
				// Every non-null value is quoted with inner quotes doubled, e.g. a"b becomes
				// "a""b".
				sb.append("\"" + clm.getValue(aT).replace("\"", "\"\"") + "\""); // double quotes
				sb.append(",");
			}
			catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e)
			{
				// The error is logged and an empty cell is written so later columns keep their
				// position.
				LOGGER.error("", e);
				sb.append(",");
			}

		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
}
