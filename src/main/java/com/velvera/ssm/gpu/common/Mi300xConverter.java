/*
 * Maps OAM_n and GPU_n position names to GPU<n+1> display names and back, for n from 0 to 7, plus
 * UBB to GPU Baseboard. It uses two fixed bidirectional maps filled once in the static block.
 */
package com.velvera.ssm.gpu.common;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

public final class Mi300xConverter {
    private Mi300xConverter() {}

    /**
     * A BiMap rejects a value already bound to another key. Both maps reuse the same display
     * values, but each map's values are distinct, so inverse() is well defined.
     */
    private static BiMap<String, String> gpuOamMap = HashBiMap.create();
    private static BiMap<String, String> gpuGpuMap = HashBiMap.create();

    static {
        gpuOamMap.put("OAM_0", "GPU1");
        gpuOamMap.put("OAM_1", "GPU2");
        gpuOamMap.put("OAM_2", "GPU3");
        gpuOamMap.put("OAM_3", "GPU4");
        gpuOamMap.put("OAM_4", "GPU5");
        gpuOamMap.put("OAM_5", "GPU6");
        gpuOamMap.put("OAM_6", "GPU7");
        gpuOamMap.put("OAM_7", "GPU8");
        gpuOamMap.put("UBB", "GPU Baseboard");

        gpuGpuMap.put("GPU_0", "GPU1");
        gpuGpuMap.put("GPU_1", "GPU2");
        gpuGpuMap.put("GPU_2", "GPU3");
        gpuGpuMap.put("GPU_3", "GPU4");
        gpuGpuMap.put("GPU_4", "GPU5");
        gpuGpuMap.put("GPU_5", "GPU6");
        gpuGpuMap.put("GPU_6", "GPU7");
        gpuGpuMap.put("GPU_7", "GPU8");
        gpuGpuMap.put("UBB", "GPU Baseboard");
    }

    /**
     * Checks the OAM map first, then the GPU_ map. For example, OAM_2 and GPU_2 both give GPU3,
     * and an unknown name gives null.
     */
    public static String toGpuName(String oamName) {
        final String gpuName = gpuOamMap.get(oamName);
        if (gpuName == null) {
            return gpuGpuMap.get(oamName);
        }
        return gpuName;
    }

    /**
     * Fills both fields from the inverse maps. GPU3 gives OAM_2 and GPU_2, GPU Baseboard gives UBB
     * twice, and an unknown name leaves both null.
     */
    public static Mi300xOam toOamName(String gpuName) {
        Mi300xOam mi300xOam = new Mi300xOam();
        mi300xOam.setOamName(gpuOamMap.inverse().get(gpuName));
        mi300xOam.setGpuName(gpuGpuMap.inverse().get(gpuName));
        return mi300xOam;
    }
    
    public static class Mi300xOam {
        private String oamName;
        private String  gpuName;
        
        public String getOamName() {
            return oamName;
        }
        
        public void setOamName(String oamName) {
            this.oamName = oamName;
        }
        
        public String getGpuName() {
            return gpuName;
        }
        
        public void setGpuName(String gpuName) {
            this.gpuName = gpuName;
        }
    }
}
