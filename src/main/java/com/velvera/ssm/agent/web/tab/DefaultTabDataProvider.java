/*
 * Builds the fixed list of agent web tabs, each a TabData pairing a page class with a message key
 * and a numeric value, in the order they are added.
 */
package com.velvera.ssm.agent.web.tab;

import com.velvera.ssm.agent.web.AlertConfigPage;
import com.velvera.ssm.agent.web.FlashBIOSPage;
import com.velvera.ssm.agent.web.HealthInfoPage;
import com.velvera.ssm.agent.web.MonitorItemConfigPage;
import com.velvera.ssm.agent.web.PowerControlPage;
import com.velvera.ssm.agent.web.ReportPage;
import com.velvera.ssm.agent.web.SetupAdminPwdPage;
import com.velvera.ssm.agent.web.SystemInfoPage;

import java.util.ArrayList;
import java.util.List;

public class DefaultTabDataProvider implements ITabDataProvider {
  @Override
  public List<TabData> getTabDatas() {
    List<TabData> list = new ArrayList<TabData>();
    list.add(new TabData(HealthInfoPage.class, "AgentTabBasePage.tab.healthInfo", 0));
    list.add(new TabData(SystemInfoPage.class, "AgentTabBasePage.tab.systemInfo", 1));
    // The configuration tab opens on AlertConfigPage and also registers three more page classes as
    // sub pages of the same entry.
    TabData configTabData =
        new TabData(AlertConfigPage.class, "AgentTabBasePage.tab.configuration", 2);
    configTabData.addSubPageClass(MonitorItemConfigPage.class);
    configTabData.addSubPageClass(SetupAdminPwdPage.class);
    configTabData.addSubPageClass(FlashBIOSPage.class);
    list.add(configTabData);
    list.add(new TabData(ReportPage.class, "AgentTabBasePage.tab.report", 3));
    // The numeric value here is 6, so the values in this list are 0 to 3 and 6, not consecutive.
    list.add(new TabData(PowerControlPage.class, "AgentTabBasePage.tab.powercontrol", 6));
    return list;
  }
}
