/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.misavo.jatxapp.Dto;

public class HousingRentalDto {
}
