/*
 * Public mutable fields with no accessors hold one salesman's visit count and average time.
 */
package com.galdevex.ajili.model;

public class VisitsKPIsBySalesman {

    public Integer salesmanId;
    public Integer visits;
    public Double averageTime;

}
