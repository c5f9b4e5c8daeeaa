// Stands in for GPUImageFilterTools of the GPUImage sample app (not a published artifact): the app only
// names its FilterType as a field type of struct.GpuItem and never uses a constant.
package jp.co.cyberagent.android.gpuimage.sample;

public class GPUImageFilterTools {
    public enum FilterType {
    }
}
