/*
 * Builds a chain of GPU filters from a list of filter models and exposes the chain as one filter.
 * The constructor fills a type-to-class table, then either creates one filter per recognised model
 * by reflection and links them in list order, or falls back to a single pass-through. Each
 * appended filter becomes the new tail that feeds this group, and the precision-capable members
 * are kept so setPrecision can reach them later.
 */
package com.talvetra.velib.filter;

import com.talvetra.velib.adjust.PrecisionFilter;
import com.talvetra.velib.anim.model.FilterModel;
import com.talvetra.velib.filter.core.Filter;
import com.talvetra.velib.filter.core.GpuFilter;
import com.talvetra.velib.filter.core.PassThroughFilter;
import com.talvetra.velib.render.FilterPipeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterGroup extends GpuFilter {
    /**
     * Maps a model type string to a class name; model types missing from this table are skipped
     * when loading.
     */
    private HashMap<String, String> filterClasses = new HashMap<>(8);
    private List<PrecisionFilter> filters = new ArrayList<>(8);
    private FilterPipeline pipeline;
    /**
     * Tail of the chain, the filter whose output feeds this group; null only until the first
     * filter is appended.
     */
    private Filter lastFilter;

    public FilterGroup(List<FilterModel> filterModels, boolean enablePost, FilterPipeline mPipeline) {

        super();
        pipeline = mPipeline;
        registerFilters();

        if (enablePost && filterModels != null && !filterModels.isEmpty()) {
            loadModels(filterModels);
        } else {
            // default is pass through filter
            // no need load models
            Filter pass = new PassThroughFilter();

            pass.addTarget(this);
            registerInitialFilter(pass);
            registerTerminalFilter(pass);

            lastFilter = pass;
        }
    }


    private void registerFilters() {
        filterClasses.put("saturation", SaturationFilter.class.getName());
        filterClasses.put("contrast", ContrastFilter.class.getName());
        filterClasses.put("usm", UnsharpMaskFilter.class.getName());
    }


    private void loadModels(List<FilterModel> filterModels) {
        try {

            for (FilterModel model : filterModels) {
                String className = filterClasses.get(model.getType());
                // If no model matches, lastFilter stays null here and a pass-through is added
                // after the loop.
                if (className != null && className.length() > 0) {
                    //create target model
                    PrecisionFilter filter = (PrecisionFilter) Class.forName(className).newInstance();
                    //set models
                    FilterModel.FilterParams parms = model.getParams();
                    filter.setModel(parms);
                    //save filters
                    filters.add(filter);
                    //add to filters chain
                    appendFilter((Filter) filter);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so construction still completes with whatever chain was
            // built.
            e.printStackTrace();
        }
        if (lastFilter == null) {
            // This pass-through is not added to filters, so setPrecision never reaches it.
            appendFilter(new PassThroughFilter());
        }
    }


    private void appendFilter(final Filter filter) {

        // Splices the new filter after the tail: the old tail stops feeding this group, feeds the
        // new filter instead and loses its terminal role. Example: appending B after A gives A ->
        // B -> group, with A initial and B terminal.
        if (lastFilter != null) {
            lastFilter.removeTarget(this);
            lastFilter.addTarget(filter);
            filter.previousFilter = lastFilter;

            removeTerminalFilter(lastFilter);
            registerFilter(lastFilter);

            lastFilter = filter;
            filter.addTarget(this);

            registerTerminalFilter(lastFilter);
        }else {
            filter.addTarget(this);
            registerInitialFilter(filter);
            registerTerminalFilter(filter);

            lastFilter = filter;
        }
    }


    public void setPrecision(String precision) {
        for (PrecisionFilter model : filters) {
            model.setPrecision(precision);
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();

        filterClasses.clear();
        // After this the filters list is empty, so setPrecision does nothing.
        filters.clear();
    }
}
