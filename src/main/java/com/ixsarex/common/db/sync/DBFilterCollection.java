/*
 * Bundles one filter per database object kind, plus a separate filter for table data. The static
 * create method builds the default filter for each slot from a properties file in a given
 * directory. The setters let a caller replace any slot afterwards, and the getters hand the
 * filters out.
 */
package com.ixsarex.common.db.sync;

import com.ixsarex.common.db.sync.function.DefaultFunctionFilter;
import com.ixsarex.common.db.sync.function.FunctionFilter;
import com.ixsarex.common.db.sync.procedure.DefaultProcedureFilter;
import com.ixsarex.common.db.sync.procedure.ProcedureFilter;
import com.ixsarex.common.db.sync.table.DefaultTableDataFilter;
import com.ixsarex.common.db.sync.table.DefaultTableFilter;
import com.ixsarex.common.db.sync.table.TableDataFilter;
import com.ixsarex.common.db.sync.table.TableFilter;
import com.ixsarex.common.db.sync.trigger.DefaultTriggerFilter;
import com.ixsarex.common.db.sync.trigger.TriggerFilter;
import com.ixsarex.common.db.sync.view.DefaultViewFilter;
import com.ixsarex.common.db.sync.view.ViewFilter;

import java.io.File;

public class DBFilterCollection {

    /**
     * These are filled by create or by the setters; a collection built with new and never set
     * holds nulls.
     */
    private TableFilter tableFilter;
    private TableDataFilter tableDataFilter;
    private ViewFilter viewFilter;
    private TriggerFilter triggerFilter;
    private FunctionFilter functionFilter;
    private ProcedureFilter procedureFilter;

    /**
     * Each file name is joined to the directory with the platform separator, so for directory conf
     * on Unix the table filter reads conf/table-filter.properties. The path is not checked here,
     * so what a missing file does depends on the default filter constructors. A null directory
     * gives paths that start with the text null.
     */
    public static DBFilterCollection create(String filterFileDefPath) {
        DBFilterCollection dbFilterCollection = new DBFilterCollection();
        String tableFilterDefFile = filterFileDefPath + File.separator + "table-filter.properties";
        dbFilterCollection.setTableFilter(new DefaultTableFilter(tableFilterDefFile));
        // Table structure and table data read separate files, table-filter and tabledata-filter,
        // so the two filters are configured independently.
        String tableDataFilterDefFile = filterFileDefPath + File.separator + "tabledata-filter.properties";
        dbFilterCollection.setTableDataFilter(new DefaultTableDataFilter(tableDataFilterDefFile));
        String viewFilterDefFile = filterFileDefPath + File.separator + "view-filter.properties";
        dbFilterCollection.setViewFilter(new DefaultViewFilter(viewFilterDefFile));
        String triggerFilterDefFile = filterFileDefPath + File.separator + "trigger-filter.properties";
        dbFilterCollection.setTriggerFilter(new DefaultTriggerFilter(triggerFilterDefFile));
        String functionFilterDefFile = filterFileDefPath + File.separator + "function-filter.properties";
        dbFilterCollection.setFunctionFilter(new DefaultFunctionFilter(functionFilterDefFile));
        String procedureFilterDefFile = filterFileDefPath + File.separator + "procedure-filter.properties";
        dbFilterCollection.setProcedureFilter(new DefaultProcedureFilter(procedureFilterDefFile));
        // Every slot is filled before return, in the order table, table data, view, trigger,
        // function, procedure.
        return dbFilterCollection;
    }
    
    public FunctionFilter getFunctionFilter() {
        return functionFilter;
    }
    public void setFunctionFilter(FunctionFilter functionFilter) {
        this.functionFilter = functionFilter;
    }
    public ProcedureFilter getProcedureFilter() {
        return procedureFilter;
    }
    public void setProcedureFilter(ProcedureFilter procedureFilter) {
        this.procedureFilter = procedureFilter;
    }
    public TableDataFilter getTableDataFilter() {
        return tableDataFilter;
    }
    public void setTableDataFilter(TableDataFilter tableDataFilter) {
        this.tableDataFilter = tableDataFilter;
    }
    public TableFilter getTableFilter() {
        return tableFilter;
    }
    public void setTableFilter(TableFilter tableFilter) {
        this.tableFilter = tableFilter;
    }
    public TriggerFilter getTriggerFilter() {
        return triggerFilter;
    }
    public void setTriggerFilter(TriggerFilter triggerFilter) {
        this.triggerFilter = triggerFilter;
    }
    public ViewFilter getViewFilter() {
        return viewFilter;
    }
    public void setViewFilter(ViewFilter viewFilter) {
        this.viewFilter = viewFilter;
    }

}
