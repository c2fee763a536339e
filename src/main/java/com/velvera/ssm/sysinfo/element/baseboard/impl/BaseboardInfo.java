/*
 * Reads baseboard details from the first SMBIOS type 2 table and returns them as one row in the
 * column order of AbstractBaseboardInfo. The board ID and the product fallback are hooks that
 * return null here; subclasses can override them to supply the board ID bytes and a product
 * derived from them.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type2;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseboardInfo extends AbstractBaseboardInfo {

    private static Logger logger = LoggerFactory.getLogger(BaseboardInfo.class);

    public BaseboardInfo(ISysInfoSupport aSysInfoSupport) {
        this.mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        // When containsNullObject is true, the result comes back empty without any SMBIOS access.
        if (containsNullObject()) {
            return returnResult(result);
        }

        try {
            ISmBiosProvider smBios = mSmBiosProvider;
            List<ISmBiosTable> dmiType2 = smBios.getTablesByType(2);
            if (0 == dmiType2.size()) {
                logger.warn("Fails to get baseboard.");
                return returnResult(result);
            }
            // Only the first table is read, even when several type 2 tables exist.
            Type2 type2 = (Type2) dmiType2.get(0);
            byte[] bid = getBoardId();
            // A null board ID stays null here, so fVal receives null for that column.
            String bidStr = (null == bid) ? null : ByteUtil.toReversedHexString(bid); 
            String type2Product = type2.getProduct();
            // The table's product wins when it is non-empty; otherwise the board-ID conversion is
            // used, which returns null in this class.
            String product = (null != type2Product && !type2Product.isEmpty()) ? type2Product : convertBoardIDToProduct(bid);
            // The order must match mappingFieldEnum: the product fills both the Product and Model
            // columns, the board ID is the seventh column, and component info is always the
            // literal "[]".
            String [] values = {
                    fVal(product),
                    fVal(product),
                    fVal(type2.getManufacturer()),
                    fVal(type2.getSerialNumber()),
                    fVal(type2.getAssetTag()),
                    fVal(type2.getVersion()),
                    fVal(bidStr),
                    "[]",
            };
            combineResult(result, values);
        } catch (Exception e) {
            logger.error("Fails to get baseboard.", e);
        }
        return returnResult(result);
    }

    protected byte[] getBoardId() {
        return null;
    }

    protected String convertBoardIDToProduct(byte[] boardIDByte) {
        return null;
    }
}
