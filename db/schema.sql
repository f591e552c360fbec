-- The app's SQL Server tables, with the columns that its SQL names. Text columns are NOT NULL with '' as
-- default (the app calls methods on what it reads); the identity id stands last, so that an insert without
-- a column list fills the other columns in the order that it gives.
DROP TABLE IF EXISTS reg_technician;
CREATE TABLE reg_technician (
    technicianid NVARCHAR(50) NOT NULL DEFAULT '',
    password NVARCHAR(50) NOT NULL DEFAULT '',
    technicianname NVARCHAR(100) NOT NULL DEFAULT '',
    contactnumber NVARCHAR(20) NOT NULL DEFAULT '',
    service NVARCHAR(100) NOT NULL DEFAULT '',
    type NVARCHAR(20) NOT NULL DEFAULT '',
    balance NVARCHAR(20) NOT NULL DEFAULT '0',
    localcity NVARCHAR(50) NOT NULL DEFAULT '',
    localaddress NVARCHAR(200) NOT NULL DEFAULT '',
    regfee NVARCHAR(20) NOT NULL DEFAULT '',
    regstrdate NVARCHAR(30) NOT NULL DEFAULT '',
    id INT IDENTITY(1,1) PRIMARY KEY
);

DROP TABLE IF EXISTS reg_complaint;
CREATE TABLE reg_complaint (
    complaintid NVARCHAR(20) NOT NULL DEFAULT '',
    clientid NVARCHAR(50) NOT NULL DEFAULT '',
    clientname NVARCHAR(100) NOT NULL DEFAULT '',
    contactnumber NVARCHAR(20) NOT NULL DEFAULT '',
    emailid NVARCHAR(100) NOT NULL DEFAULT '',
    address NVARCHAR(200) NOT NULL DEFAULT '',
    requiredservice NVARCHAR(100) NOT NULL DEFAULT '',
    workstatus NVARCHAR(20) NOT NULL DEFAULT '',
    city NVARCHAR(50) NOT NULL DEFAULT '',
    techniciaallocation NVARCHAR(5) NOT NULL DEFAULT 'No',
    technicianid NVARCHAR(50) NOT NULL DEFAULT '',
    bokkingdate NVARCHAR(30) NOT NULL DEFAULT '',
    allocationdate NVARCHAR(30) NOT NULL DEFAULT '',
    entrycode NVARCHAR(10) NOT NULL DEFAULT '',
    localarea NVARCHAR(100) NOT NULL DEFAULT '',
    workdetails NVARCHAR(500) NOT NULL DEFAULT '',
    reachtime NVARCHAR(30) NOT NULL DEFAULT '',
    customerfeedback NVARCHAR(500) NOT NULL DEFAULT '',
    countmethod NVARCHAR(20) NOT NULL DEFAULT '',
    technicianpayment NVARCHAR(20) NOT NULL DEFAULT '',
    finalpayment NVARCHAR(20) NOT NULL DEFAULT '',
    companypayment NVARCHAR(20) NOT NULL DEFAULT '',
    workdonedate NVARCHAR(30) NOT NULL DEFAULT '',
    id INT IDENTITY(1,1) PRIMARY KEY
);

DROP TABLE IF EXISTS transcation;
CREATE TABLE transcation (
    balance NVARCHAR(20) NOT NULL DEFAULT '0',
    debit NVARCHAR(20) NOT NULL DEFAULT '0',
    technicianid NVARCHAR(50) NOT NULL DEFAULT '',
    Date NVARCHAR(30) NOT NULL DEFAULT '',
    Remark NVARCHAR(200) NOT NULL DEFAULT '',
    contactno NVARCHAR(20) NOT NULL DEFAULT '',
    credit NVARCHAR(20) NOT NULL DEFAULT '0',
    id INT IDENTITY(1,1) PRIMARY KEY
);
