-- Part of the H2 stand-in for the Oracle EMS database: Oracle's four-argument INSTR.
CREATE ALIAS INSTR FOR "com.ixsarex.stubs.h2.OracleFunctions.instr";
