/*
 * Builds a Wicket panel that shows the RAID adapters of one host as a tree beside a detail area
 * made of a title label and a property grid. Page parameters give the host object id, instance id
 * and host name, and the DAO supplies adapters, virtual drives and physical drives.
 * createTreeStructure fills the shared RootsList, and TreeProvider reads it live. The one field
 * mSelectNode holds the selection: tree clicks and the refresh link change it, and the title model
 * and the grid's "selectObj" PropertyModel read it through getSelectObj. After a change, both
 * components must be added to the Ajax target.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.web.comp.PropertyGrid;
import com.velvera.ssm.web.systeminfo.SytemInfoTree;
import com.velvera.ssm.web.tree.BaseTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.extensions.markup.html.repeater.tree.AbstractTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.ITreeProvider;
import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidPanel extends Panel {

    private static final long serialVersionUID = 1L;

    /**
     * Wicket's Spring injection fills this field before the constructor body runs, so the
     * constructor can call the DAO directly.
     */
    @SpringBean(name = "raidControlDao")
    private IRaidControlDao mRaidDao;
	private static Logger logger = LoggerFactory.getLogger(RaidPanel.class);
	private static final String TREE_CSS = "css/tree-style.css";
    /**
     * Label object of the group node above an adapter's virtual drives; getFolderOpenStyleClass
     * and getFolderClosedStyleClass find group nodes by comparing toString() with this text.
     */
    private static final String VIRTUAL_DISKS = "Virtual Drive(s)";
    private static final String DRIVES = "Drives";
    /**
     * Current tree selection. It stays null when the host has no adapters, and then getSelectObj
     * returns null.
     */
    private BaseTreeNode<Object> mSelectNode;
    /**
     * Root nodes, one per adapter. createTreeStructure clears and refills this same list instance,
     * so TreeProvider.getRoots always iterates the latest build.
     */
    private List<BaseTreeNode<Object>> RootsList = new ArrayList<BaseTreeNode<Object>>();
    private RaidTree mTree;
    private String mHostName = "";
    private int mInstanceId;
    /**
     * Stays -1 when the "hostObjectId" parameter is absent, and that value is passed as is to
     * every DAO query.
     */
    private int mHostObjectId = -1;

    private WebMarkupContainer mcPropertiesBlock;
	private WebMarkupContainer mcChildrenBlock;
	private WebMarkupContainer mcDetailPanel;

	/**
	 * Resolves the "selectObj" property on this panel at each read, so the grid follows
	 * mSelectNode without being given a new model.
	 */
	private IModel<Serializable> mPropertyModel = new PropertyModel<Serializable>(this, "selectObj");

	private PropertyGrid<?> mcPropertyGride;

	private Label mcDeviceName;

    @SuppressWarnings("unchecked")
    public RaidPanel(String id, PageParameters parameters){
		super(id);

        // Each parameter is optional; a missing one keeps its field default (0, -1 or an empty
        // host name).
        if (parameters.getNamedKeys().contains("instanceId")) {
            mInstanceId = parameters.get("instanceId").toInt();
        }

        if (parameters.getNamedKeys().contains("hostObjectId")) {
            mHostObjectId = parameters.get("hostObjectId").toInt();
        }

        if (parameters.getNamedKeys().contains("host")) {
            mHostName = parameters.get("host").toString();
        }

		// host
		WebMarkupContainer hostInfo = new WebMarkupContainer("hostInfo");

        // Without a host parameter the block is hidden, but its labels are still added so the
        // markup hierarchy matches.
        if (!parameters.getNamedKeys().contains("host")) {
            hostInfo.setVisible(false);
        }

        hostInfo.add(new Label("hostName", mHostName));

        List<AdapterBean> adapterList = mRaidDao.getAdapters(getHostObjectId());
        int adapterSize = adapterList.size();
        // Shows the last-check time of the first adapter from a fresh getAdapters call; with no
        // adapters the current time is shown instead.
        Label lastCheck = new Label("lastCheck",
                adapterSize > 0 ? DateUtil.toDateTimeString(mRaidDao.getAdapters(getHostObjectId()).get(0).getLastCheck(), getLocale()) :
                        DateUtil.toDateTimeString(new Date(), getLocale()));

        hostInfo.add(lastCheck);

		add(hostInfo);
		// Create Tree
		createTreeStructure(adapterList);
        mTree = new RaidTree("tree");
        mTree.setMarkupId("tree");

        // With adapters present, the first root (the first adapter) starts selected; otherwise the
        // title falls back to the "deviceName.NA" text.
        if (adapterSize > 0) {
            // get root
            BaseTreeNode<Object> rootNode = mTree.getProvider().getRoots().next();
            mSelectNode = (BaseTreeNode<Object>) rootNode;
            mTree.setSelectedNode(mSelectNode);
        }

		mTree.expandAll();
		add(mTree);

		// device name
		mcDeviceName = new Label("deviceTitle", new LoadableDetachableModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String load() {

                if (mRaidDao.getAdapters(getHostObjectId()).size() <= 0) {
                    return getLocalizer().getString("deviceName.NA", RaidPanel.this);
                }

                Object selectObj = getSelectObj();
                if (selectObj == null) {
                    return "";
                }
                if (selectObj instanceof AdapterBean) {
                    return ((AdapterBean) selectObj).getProductName();
                }
                if (selectObj instanceof VirtualDriveBean) {
                    VirtualDriveBean vd = (VirtualDriveBean) selectObj;
                    return "Virtual Drive " + vd.getVdId() + ", " + vd.getRaidLevel() + ", " + vd.getVdSize();
                }
                if (selectObj instanceof PhysicalDriveBean) {
                    PhysicalDriveBean pd = (PhysicalDriveBean) selectObj;
                    return "Slot " + pd.getSlotNumber() + ", " + pd.getRawSize();
                }
                return selectObj.toString();
            }

        });
		mcDeviceName.setOutputMarkupId(true);
		mcDeviceName.setMarkupId("deviceTitle");
		add(mcDeviceName);

		// As a side effect, the NormalDetail constructor assigns mcChildrenBlock,
		// mcPropertiesBlock and mcPropertyGride.
		mcDetailPanel = new NormalDetail("detailPanel");
		add(mcDetailPanel);

		AjaxLink<Void> refreshButton = new AjaxLink<Void>(
				"refreshButton") {
			private static final long serialVersionUID = 1L;
			// Rebuilds only when adapters exist; with an empty list the old tree and selection
			// stay and nothing is re-rendered. A rebuild always resets the selection to the first
			// adapter.
			public void onClick(AjaxRequestTarget aTarget) {
			    List<AdapterBean> adapterlist = mRaidDao.getAdapters(getHostObjectId());
			    if (adapterlist.size() > 0) {
                    createTreeStructure(adapterlist);
                    mTree.expandAll();
                    mSelectNode = (BaseTreeNode<Object>) mTree.getProvider().getRoots().next();
                    mTree.select(mSelectNode, mTree, aTarget);
                    aTarget.add(mTree);
                    aTarget.add(mcDeviceName);
                    aTarget.add(mcDetailPanel);
                }
			}
		};
		add(refreshButton);
	}

	/**
	 * Read by the title label and, through the "selectObj" PropertyModel, by the property grid;
	 * returns the bean or group label held by the selected node.
	 */
	public Object getSelectObj() {
		if (mSelectNode == null){
			return null;
		}
		return mSelectNode.getObject();
	}

	public int getInstanceId() {
        return mInstanceId;
    }

	public int getHostObjectId() {
        return mHostObjectId;
    }

	/**
	 * Fragment built from the "normalDetail" markup in RaidPanel's own markup; it carries output
	 * markup ids so Ajax handlers can re-render it as one unit.
	 */
	private class NormalDetail extends Fragment {
		private static final long serialVersionUID = 1L;

		public NormalDetail(String aId) {
			super(aId, "normalDetail", RaidPanel.this, null);

			setOutputMarkupId(true);
			mcChildrenBlock = new WebMarkupContainer("childrenBlock");
			mcChildrenBlock.setOutputMarkupId(true);

			add(mcChildrenBlock);

			// Properties
			mcPropertiesBlock = new WebMarkupContainer("propertiesBlock");
			mcPropertiesBlock.setOutputMarkupId(true);
			add(mcPropertiesBlock);

            mcPropertyGride = new PropertyGrid<Serializable>("propertyGride", mPropertyModel) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isVisible() {

                    if (getModelObject() == null) {
                        return false;
                    } else if (getModelObject() instanceof String) {
                        return false;
                    }

                    return true;
                }
                
				@Override
				protected Set<String> getExcludePropSet() {
					Set<String> set = super.getExcludePropSet();
					if (getModelObject() instanceof VirtualDriveBean) {
						set.addAll(new LinkedHashSet<>(Arrays.asList(
								"adapterID", "diskGroupID")));
					}else if (getModelObject() instanceof PhysicalDriveBean) {
						set.addAll(new LinkedHashSet<>(Arrays.asList(
								"adapterID", "diskGroupID")));
					}
					return set;
				}

				@Override
				protected Set<String> getIncludePropSet() {
					// LinkedHashSet keeps the listed order for display. The level test is a
					// substring match: "RAID10" contains "10" and gets "numberOfDrivesPerSpan",
					// while "RAID1" matches none and gets "numberOfDrives" instead.
					Set<String> set = new LinkedHashSet<>();
					Serializable obj = getModelObject();
					if (obj instanceof VirtualDriveBean) {
						String raidLevel = ((VirtualDriveBean) obj).getRaidLevel();
						if (raidLevel.contains("00") || raidLevel.contains("10") ||
								raidLevel.contains("50") || raidLevel.contains("60")) {
							set.addAll(Arrays.asList("vdId", "targetId", "vdName", "raidLevel",
									"vdSize", "state", "mirrorData", "stripSize", "numberOfDrivesPerSpan", "spanDepth", "defaultCachePolicy",
									"currentCachePolicy", "defaultAccessPolicy","currentAccessPolicy", "diskCachePolicy", "encryptionType",
									"defaultPowerSavingsPolicy", "currentPowerSavingsPolicy", "canSpinUp", "ldT10Power", "ldSupportsMaxPower",
									"badBlocksExist", "isVdCached"));
						}else {
							set.addAll(Arrays.asList("vdId", "targetId", "vdName", "raidLevel",
									"vdSize", "state", "mirrorData", "stripSize", "numberOfDrives", "spanDepth", "defaultCachePolicy",
									"currentCachePolicy", "defaultAccessPolicy","currentAccessPolicy", "diskCachePolicy", "encryptionType",
									"defaultPowerSavingsPolicy", "currentPowerSavingsPolicy", "canSpinUp", "ldT10Power", "ldSupportsMaxPower",
									"badBlocksExist", "isVdCached"));
						}
					}else if (obj instanceof PhysicalDriveBean) {
						set.addAll(Arrays.asList("slotNumber", "rawSize", "firmwareState", "deviceFirmwareLevel",
								"inquiryData", "deviceSpeed", "linkSpeed", "mediaType", "drivesWriteCache",
								"drivesNcqSetting", "port0sLinkspeed", "port1sLinkspeed", "foreignState", "mediaErrorCount",
								"otherErrorCount", "predictiveFailureCount", "lpfeSeqNumber"));
					}else if (obj instanceof AdapterBean) {
						set.addAll(Arrays.asList("adapterId", "productName", "serialNo", "fwPackageBuild",
								"fwVersion", "biosVersion"));
					}
					return set;
				}
            };

			mcPropertyGride.setOutputMarkupId(true);
			mcPropertiesBlock.add(mcPropertyGride);
		}

	}

	/**
	 * Serves tree nodes straight from RootsList and each node's own child list. detach has nothing
	 * to release, and model wraps each node in a plain Model, so the node is stored with the page.
	 */
	private class TreeProvider implements ITreeProvider<BaseTreeNode<Object>> {
		private static final long serialVersionUID = 1L;

		@Override
		public void detach() {
		}

		@Override
		public Iterator<? extends BaseTreeNode<Object>> getRoots() {
			return RootsList.iterator();

		}

		@Override
		public boolean hasChildren(BaseTreeNode<Object> node) {
		    return node.hasChild();
		}

		@Override
		public Iterator<? extends BaseTreeNode<Object>> getChildren(BaseTreeNode<Object> node) {
			return node.getChildren().iterator();
		}

		@Override
		public IModel<BaseTreeNode<Object>> model(BaseTreeNode<Object> object) {
			return Model.of(object);

		}

	}

    /**
     * For each adapter, adds a root node, then queries virtual drives and then physical drives by
     * mHostObjectId and adapter id. A group node is created only for a non-empty list, so an
     * adapter with no drives is a root without children, and the virtual drive group always comes
     * before "Drives".
     */
    private void createTreeStructure(List<AdapterBean> adapterlist) {

	    logger.debug("create raid tree structure");
		RootsList.clear();

        adapterlist.stream().forEach((adapter) -> {
			BaseTreeNode<Object> rootNode = new BaseTreeNode<Object>(adapter);
			RootsList.add(rootNode);

			List<VirtualDriveBean> virtualDriveList = mRaidDao.getVirtualDrives(mHostObjectId, adapter.getAdapterId());
			if (virtualDriveList.size() > 0) {
				BaseTreeNode<Object> vd = new BaseTreeNode<Object>(rootNode,
						VIRTUAL_DISKS);
				addNode(vd, virtualDriveList);
			}

			List<PhysicalDriveBean> physicalDriveList = mRaidDao.getAllPhyDevices(mHostObjectId, adapter.getAdapterId());
			if (physicalDriveList.size() > 0) {
				BaseTreeNode<Object> pd = new BaseTreeNode<Object>(rootNode,
						DRIVES);
				addNode(pd, physicalDriveList);
			}
        });
	}

	/**
	 * Keeps no reference to the nodes it creates, so it relies on the two-argument BaseTreeNode
	 * constructor linking each new node under parent.
	 */
	private void addNode(BaseTreeNode<Object> parent,
			List<?> subList) {
		for (Object bean : subList) {
			new BaseTreeNode<Object>(parent, bean);
		}
	}

	/**
	 * Tree whose labels, icons and click handling depend on which bean type a node holds.
	 */
	private final class RaidTree extends SytemInfoTree<BaseTreeNode<Object>> {
		private static final long serialVersionUID = -2084972518551553884L;

        private RaidTree(String aId) {
			super(aId, new TreeProvider());
		}
		
		@Override
		@SuppressWarnings("unchecked")
        protected String renderNode(BaseTreeNode<Object> node) {
			Object obj = node.getObject();
			if (obj instanceof AdapterBean) {
				AdapterBean ad = (AdapterBean) obj;
				return ad.getProductName();
			} else if (obj instanceof PhysicalDriveBean) {
				PhysicalDriveBean pd = (PhysicalDriveBean) obj;
				StringBuffer sb = new StringBuffer();
				sb.append("Slot ").append(pd.getSlotNumber()).append(", ");
				sb.append(pd.getRawSize());
				return sb.toString();
			} else if (obj instanceof VirtualDriveBean) {
				VirtualDriveBean vd = (VirtualDriveBean) obj;
				StringBuffer sb = new StringBuffer();
				sb.append("Virtual Drive: ");
				sb.append(vd.getVdId()).append(", ");
				sb.append(vd.getRaidLevel()).append(", ");
				sb.append(vd.getVdSize());
				return sb.toString();
			}

			return super.renderNode(node);
		}

		@Override
        protected void onNodeLinkClicked(AjaxRequestTarget aTarget,
                BaseTreeNode<Object> node) {
			// Changes only the selection and re-renders the detail panel and title; the tree
			// itself is not added to the target here.
			mSelectNode = node;
			aTarget.add(mcDetailPanel);
			aTarget.add(mcDeviceName);
		}

        @Override
        protected boolean isFolderEnabled() {
            return true;
        }

        @Override
        protected void onFolderLinkClicked(AjaxRequestTarget aTarget, BaseTreeNode<Object> node) {
            // Non-root folders toggle between expanded and collapsed. A click on an adapter root
            // selects it instead, so roots are never collapsed by a click.
            if (node.isRoot() == false) {
                if (getState(node) == AbstractTree.State.COLLAPSED) {
                    expand(node);
                } else {
                    collapse(node);
                }
            } else {
                mSelectNode = node;
                select(mSelectNode, this, aTarget);
                aTarget.add(mcDetailPanel);
                aTarget.add(mcDeviceName);
            }

        }

        @Override
        protected String getFolderOtherStyleClass(BaseTreeNode<Object> node) {
            Object obj = node.getObject();
            if (obj instanceof AdapterBean) {
                return "tree-raid-adapter";
            } else if (obj instanceof PhysicalDriveBean) {
                PhysicalDriveBean pd = (PhysicalDriveBean)obj;
                // Any status that is neither the WARNING nor the CRITICAL exit code value gets the
                // plain drive style.
                if (pd.getStatus() == ExitCodeEnum.WARNING.getValue()) {
                    return "tree-raid-pd-warning";
                } else if (pd.getStatus() == ExitCodeEnum.CRITICAL.getValue()) {
                    return "tree-raid-pd-critical";
                } else {
                    return "tree-raid-pd";
                }
            } else if (obj instanceof VirtualDriveBean) {
                VirtualDriveBean vd = (VirtualDriveBean)obj;
                // Lower-casing with Locale.ENGLISH keeps the match independent of the server
                // locale; a state containing both words gets the degrade style, since that check
                // comes first.
                if (vd.getState().toLowerCase(Locale.ENGLISH).contains("degrade")) {
                    return "tree-raid-vd-degrade";
                } else if (vd.getState().toLowerCase(Locale.ENGLISH).contains("offline")) {
                    return "tree-raid-vd-offline";
                } else {
                    return "tree-raid-vd";
                }
            }
            return super.getFolderOtherStyleClass(node);
        }

        @Override
		protected String getFolderOpenStyleClass(BaseTreeNode<Object> node) {
			Object obj = node.getObject();
			if (obj instanceof AdapterBean) {
				return "tree-raid-adapter";
			}else if (node.hasChild() && obj.toString().equals(VIRTUAL_DISKS)) {
				return "tree-raid-vd-group";
			}else if (node.hasChild() && obj.toString().equals(DRIVES)) {
				return "tree-raid-pd-group";
			}
			return super.getFolderOpenStyleClass(node);
		}

		@Override
		protected String getFolderClosedStyleClass(
				BaseTreeNode<Object> node) {
			Object obj = node.getObject();
			if (obj instanceof AdapterBean) {
				return "tree-raid-adapter";
			}else if (node.hasChild() && obj.toString().equals(VIRTUAL_DISKS)) {
				return "tree-raid-vd-group";
			}else if (node.hasChild() && obj.toString().equals(DRIVES)) {
				return "tree-raid-pd-group";
			}
			return super.getFolderClosedStyleClass(node);
		}

        @Override
        public void renderHead(IHeaderResponse response) {
            super.renderHead(response);
            // Adds the tree stylesheet after the parent's head contributions.
            response.render(CssHeaderItem.forUrl(TREE_CSS));
        }
	}

}
