/*
 * Extracts version details from a build string and from version.properties files. Instances parse
 * the build string passed to the constructor with one regular expression, taking the build number
 * from group 2 and the date text from group 4. The static methods read the version key either from
 * version.properties in the working directory or from an entry of that name in a zip archive.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentVersionUtil {
  private static final String GET_MATCHED_IDX_SHOUD_NOT_BE_NULL = "Get Matched Idx shoud not be null";
  private static Logger logger = LoggerFactory
      .getLogger(AgentVersionUtil.class);

  /**
   * build string.
   */
  private String mBuildString = null;

  private static String DEFAULT_VERSION_PROPERTY = "version.properties";
  private static String VERSION_KEYWORD = "version";
  /**
   * The greedy groups split at the last hyphen: "build.1-2-3" gives group 2 "1-2" and group 4 "3",
   * and the dot after build matches any character.
   */
  private static String DEFAULT_BUILDNO_PATTERN = "(build.)([\\S]*)(-)([\\S]*)";

  public AgentVersionUtil(String aBuildString) {
    mBuildString = aBuildString;
  }

  /**
   * Get Build date.
   * 
   * @return build date.
   */
  public String getBuildDate() {
    return getMatchedIdx(DEFAULT_BUILDNO_PATTERN, 4);
  }

  /**
   * Get Build number.
   * 
   * @return build number.
   */
  public int getBuildNo() {
    // Returns 0 when the pattern does not match or group 2 is not an integer, such as "1-2" above;
    // the failure is only logged.
    int currentBuildNo = 0;
    try {
      String buildNoString = Objects.requireNonNull(
          getMatchedIdx(DEFAULT_BUILDNO_PATTERN, 2),
          GET_MATCHED_IDX_SHOUD_NOT_BE_NULL);
      currentBuildNo = Integer.parseInt(buildNoString);
    } catch (Exception e) {
      logger.warn("The format of version of " + Consts.SD5_FULLNAME
          + " is error.", e);
    }
    return currentBuildNo;
  }

  /**
   * Get the given group of the first match of a regular expression.
   */
  private String getMatchedIdx(String aPattern, int aIdx) {
    // Only the first match counts; null means no match, and getBuildDate passes that null through.
    String matchedIdx = null;

    Pattern p = Pattern.compile(aPattern);
    Matcher m = p.matcher(mBuildString);

    if (m.find()) {
      matchedIdx = m.group(aIdx);
    }

    return matchedIdx;
  }

  /**
   * Get SD5 revision number.
   */
  public static String getCurrentRevision() {
    Properties p = new Properties();
    // "NA" is kept when the file is missing or unreadable, but a readable file without the version
    // key yields null.
    String version = "NA";
    FileInputStream fis = null;

    try {
      fis = new FileInputStream(DEFAULT_VERSION_PROPERTY);
      p.load(fis);
      version = p.getProperty(VERSION_KEYWORD);
    } catch (FileNotFoundException e) {
      logger.warn("The file of " + DEFAULT_VERSION_PROPERTY + " of "
          + Consts.SD5_FULLNAME + " is missing.", e);
    } catch (IOException e) {
      logger.warn("The file of " + DEFAULT_VERSION_PROPERTY + " of "
          + Consts.SD5_FULLNAME + " is error.", e);
    } finally {
      Cleaner.close(fis);
    }
    return version;
  }

  /**
   * Get SD5 revision number from a zip file.
   * 
   * @throws IOException
   */
  public static String getCurrentRevisionFromZip(String aZipFile)
      throws IOException {
    String version = null;
    ZipEntry ze = null;

    try (ZipInputStream zipis = new ZipInputStream(new FileInputStream(aZipFile))) {
      while ((ze = zipis.getNextEntry()) != null) {
        // Only an entry named exactly version.properties matches, so a copy inside a folder of the
        // archive is ignored.
        if (ze.getName().equals(DEFAULT_VERSION_PROPERTY)) {
          try (BufferedReader br = new BufferedReader(new InputStreamReader(
              zipis, StandardCharsets.UTF_8))) {
            Properties p = new Properties();
            p.load(br);
            version = p.getProperty(VERSION_KEYWORD);
          }
          // Closing the reader also closes zipis, so the scan has to stop here; a null result
          // means no such entry was found.
          break;
        }
      }
    }

    System.out.println("version = " + version);
    return version;
  }
}
