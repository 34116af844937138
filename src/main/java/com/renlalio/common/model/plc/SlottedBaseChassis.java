/*
 * Holds the fixed layout measurements of a slotted base chassis graphic and computes the widest
 * width it can be drawn at.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ModelAware;

public interface SlottedBaseChassis extends ModelAware
{
	/*----------------------------*/
	class SlottedGraphicInfo extends AdcBaseChassis.GraphicInfo
	{
		private int baseLeftPad;
		/**
		 * This pad has no getter; it is read only by getMaxBaseWidth.
		 */
		private int baseRightPad;
		private int yModuleOffset;
		private int psIconWidth;
		private int cpuIconWidth;
		private int moduleIconWidth;
		private int moduleIconHeight;
		private int moduleCount;

		/**
		 * The constructor is package-private, so instances are created only within this package.
		 */
		SlottedGraphicInfo(int baseLeftPad, int baseRightPad, int yModuleOffset, int psIconWidth, int cpuIconWidth, int moduleIconWidth, int moduleIconHeight, int moduleCount){
			this.baseLeftPad = baseLeftPad;
			this.baseRightPad = baseRightPad;
			this.yModuleOffset = yModuleOffset;
			this.psIconWidth = psIconWidth;
			this.cpuIconWidth = cpuIconWidth;
			this.moduleIconWidth = moduleIconWidth;
			this.moduleIconHeight = moduleIconHeight;
			this.moduleCount = moduleCount;
		}

		/**
		 * Adds both pads, the power-supply and CPU widths, and one module width per slot. Pads of
		 * 10 and 10, widths of 40 and 50, and 8 modules of 30 give 350.
		 */
		public int getMaxBaseWidth(){
			return( baseLeftPad + baseRightPad + psIconWidth + cpuIconWidth + (moduleIconWidth * moduleCount) );
		}

		public int getBaseLeftPad(){
			return( baseLeftPad );
		}

		public int getYModuleOffset(){
			return( yModuleOffset );
		}

		public int getPsIconWidth(){
			return( psIconWidth );
		}

		public int getCpuIconWidth(){
			return( cpuIconWidth );
		}

		public int getModuleIconWidth(){
			return( moduleIconWidth );
		}

		public int getModuleIconHeight(){
			return( moduleIconHeight );
		}
	}
}
